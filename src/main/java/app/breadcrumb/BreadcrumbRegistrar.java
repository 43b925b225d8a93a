/*
 * Contract for handing over a BreadcrumbHandler that is to receive breadcrumb strings.
 */
package app.breadcrumb;

public interface BreadcrumbRegistrar {
    void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler);
}
