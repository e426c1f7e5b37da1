package app.breadcrumbs;

/** Receives breadcrumbs events. */
public interface BreadcrumbsHandler {
  void handleBreadcrumb(String breadcrumb);
}
