/*
 * Declares an empty package-private interface that has no members.
 */
package com.bradanor.mobilemet.application;

interface ApplicationMarker {

}
