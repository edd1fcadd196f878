package app.sdk.core.bean;

/** A runtime permission and the name the permission dialog shows for it. */
public class PermissionItem {
    public final String permission;
    public final String label;

    public PermissionItem(String permission, String label) {
        this.permission = permission;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PermissionItem && ((PermissionItem) o).permission.equals(permission);
    }

    @Override
    public int hashCode() {
        return permission.hashCode();
    }
}
