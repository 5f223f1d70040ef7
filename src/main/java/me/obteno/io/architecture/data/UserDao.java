/*
 * Exposes thirteen text columns through getters only. There is no constructor, initializer or
 * setter here, so each getter of a plain new UserDao() returns null.
 */
package me.obteno.io.architecture.data;

/**
 * One row of the users table (USER_ID is the key); every column is text.
 */
public class UserDao {
    private String userId, roleType, groupName, userName, positionName, userRegImg, groupId,
            workplaceName, workplaceId, empId, phone, isLeader, isResign;

    public String getUserId() { return userId; }
    public String getRoleType() { return roleType; }
    public String getGroupName() { return groupName; }
    public String getUserName() { return userName; }
    public String getPositionName() { return positionName; }
    public String getUserRegImg() { return userRegImg; }
    public String getGroupId() { return groupId; }
    public String getWorkplaceName() { return workplaceName; }
    public String getWorkplaceId() { return workplaceId; }
    public String getEmpId() { return empId; }
    public String getPhone() { return phone; }
    /**
     * isLeader and isResign are Strings, not booleans, so callers must compare their text to tell
     * the cases apart.
     */
    public String getIsLeader() { return isLeader; }
    public String getIsResign() { return isResign; }
}
