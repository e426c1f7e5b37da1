// Stand-in for Firebase Crashlytics' breadcrumb source: a handler is registered with it.
package breadcrumbs;

public interface BreadcrumbSource {
    void c(BreadcrumbHandler handler);
}
