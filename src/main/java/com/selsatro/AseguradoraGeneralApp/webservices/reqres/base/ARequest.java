/*
 * Empty base type that request bodies, such as the one for creating an emergency, extend.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.base;

public abstract class ARequest {
}
