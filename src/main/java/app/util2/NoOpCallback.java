/*
 * A ServiceError subclass that adds no fields or methods.
 */
package app.util2;

import errors.ServiceError;

public class NoOpCallback extends ServiceError {

}
