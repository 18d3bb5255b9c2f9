package org.cytatec.jorm.service;

/**
 * Extra property methods of an entity service, returned by EntityService.extMethods(). It is
 * built in a field initializer of the service, before any subclass constructor has run, so the
 * constructor only keeps the service.
 */
public class ExtentServicePropertyMethod<S> {
    protected S service;

    public ExtentServicePropertyMethod(S service) {
        this.service = service;
    }
}
