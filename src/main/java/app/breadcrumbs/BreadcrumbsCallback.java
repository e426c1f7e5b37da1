package app.breadcrumbs;

/** Takes the handler that breadcrumbs events are given to. */
public interface BreadcrumbsCallback {
  void registerHandler(BreadcrumbsHandler handler);
}
