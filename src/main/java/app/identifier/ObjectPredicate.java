/*
 * A single-method test that takes any object and answers with a boxed Boolean.
 */
package app.identifier;

public interface ObjectPredicate
{
	Boolean check(Object obj);
}
