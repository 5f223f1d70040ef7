package me.obteno.io.architecture.data;

/**
 * One row of the workplace table (WORKPLACE_ID is the key).
 */
public class WorkplaceDao {
    private final String workplaceId;
    private final String workplaceName;

    public WorkplaceDao(String workplaceId, String workplaceName) {
        this.workplaceId = workplaceId;
        this.workplaceName = workplaceName;
    }

    public String getWorkplaceId() { return workplaceId; }
    public String getWorkplaceName() { return workplaceName; }
}
