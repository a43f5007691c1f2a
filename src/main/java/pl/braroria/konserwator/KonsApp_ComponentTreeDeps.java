/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package pl.braroria.konserwator;

public final class KonsApp_ComponentTreeDeps {
}
