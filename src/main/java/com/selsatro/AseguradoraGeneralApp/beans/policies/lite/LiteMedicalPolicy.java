/*
 * Adds no members; the type only sorts medical policies into their own list.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.lite;

public class LiteMedicalPolicy extends ALitePolicy {

}
