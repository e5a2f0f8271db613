/*
 * Request body shared by the add, list and delete pre-approved-visitor calls. Gson writes its
 * fields as flat_id and preApprovedVisitor.
 */
package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.PreApprovedVisitor;

public class PreApprovedVisitorRequest {

    private Long flat_id;

    public Long getFlat_id() {
        return flat_id;
    }

    public void setFlat_id(Long flat_id) {
        this.flat_id = flat_id;
    }

    public PreApprovedVisitor getPreApprovedVisitor() {
        return preApprovedVisitor;
    }

    public void setPreApprovedVisitor(PreApprovedVisitor preApprovedVisitor) {
        this.preApprovedVisitor = preApprovedVisitor;
    }

    private PreApprovedVisitor preApprovedVisitor;

    /**
     * Either argument may be null. By default Gson leaves null fields out of the JSON.
     */
    public PreApprovedVisitorRequest(Long flat_id, PreApprovedVisitor preApprovedVisitor) {
        this.flat_id = flat_id;
        this.preApprovedVisitor = preApprovedVisitor;
    }
}
