/*
 * Request body holding one flat id, which Gson writes under the field name flat_id.
 */
package tech.dravalin.societyappresident.network.model;

public class AddFlatRequest {

    public Long getFlat_id() {
        return flat_id;
    }

    public void setFlat_id(Long flat_id) {
        this.flat_id = flat_id;
    }

    private Long flat_id;

    public AddFlatRequest(Long flatId) {
        this.flat_id = flatId;
    }
}
