// Stand-in for PermissionsDispatcher's PermissionRequest (not served): the pending request a
// rationale dialog goes on with.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();
}
