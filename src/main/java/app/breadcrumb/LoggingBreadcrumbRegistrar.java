/*
 * Registrar that never stores or calls the handler it receives; each registration only passes a
 * fixed message to AppLogger.getLogger().
 */
package app.breadcrumb;

import logging.AppLogger;

public class LoggingBreadcrumbRegistrar implements BreadcrumbRegistrar {

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        AppLogger.getLogger().d("Could not register handler for breadcrumbs events.");
    }
}
