/*
 * Callback contract that receives one breadcrumb string per call.
 */
package app.breadcrumb;

public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
