/*
 * Declares the one registration point through which a BreadcrumbHandler is supplied.
 */
package app.breadcrumbs;

import breadcrumbs.BreadcrumbHandler;

/** Takes the handler that breadcrumbs events are given to. */
public interface BreadcrumbsCallback {
  void registerHandler(BreadcrumbHandler handler);
}
