package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.Visitor;

/**
 * data.visitor is the latest visitor recorded with the phone asked for, or null.
 */
public class VisitorResponse extends ApiResponse<VisitorResponse.Data> {
    public static class Data {
        private Visitor visitor;

        public Visitor getVisitor() {
            return visitor;
        }
    }
}
