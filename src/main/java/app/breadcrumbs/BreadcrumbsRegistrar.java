package app.breadcrumbs;

import breadcrumbs.BreadcrumbHandler;
import logging.Logger;

/** Implementation that does not register a breadcrumbs handler and only logs that. */
public final class BreadcrumbsRegistrar implements BreadcrumbsCallback {

  @Override
  public final void registerHandler(BreadcrumbHandler handler) {
    // The handler is dropped, so it never receives breadcrumbs events.
    Logger.getInstance().debug("Could not register handler for breadcrumbs events.", null);
  }

}
