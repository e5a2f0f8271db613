package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.Visitor;

/**
 * data.visitor is the latest visitor recorded with the phone asked for, or null.
 */
public class VisitorResponse {
    private Long status;
    private Data data;

    public Long getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Visitor visitor;

        public Visitor getVisitor() {
            return visitor;
        }
    }
}
