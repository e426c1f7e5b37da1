package app.breadcrumbs;

import app.logging.CrashLogger;

/** Implementation that does not register a breadcrumbs handler and only logs that. */
public final class BreadcrumbsRegistrar implements BreadcrumbsCallback {

  @Override
  public final void registerHandler(BreadcrumbsHandler handler) {
    // The handler is dropped, so it never receives breadcrumbs events.
    CrashLogger.getInstance().log("Could not register handler for breadcrumbs events.", null);
  }

}
