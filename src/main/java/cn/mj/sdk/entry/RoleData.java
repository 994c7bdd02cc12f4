/*
 * Public-field holder for a role's id, name, level and server. toString prints all five fields and
 * shows null for unset ones.
 */
package cn.mj.sdk.entry;

/** A game role as the game reports it. */
public class RoleData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    @Override
    public String toString() {
        return "RoleData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + "}";
    }
}
