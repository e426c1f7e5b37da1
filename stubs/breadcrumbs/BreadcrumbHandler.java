// Stand-in for Firebase Crashlytics' breadcrumb handler.
package breadcrumbs;

public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
