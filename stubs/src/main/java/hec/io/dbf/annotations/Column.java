// Stand-in for the data library's column annotation: the dBase column that a field of a stored object is kept in.
package hec.io.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
	/** The column name, up to 10 characters. */
	String name();

	/** The dBase type: 'C' characters, 'N' or 'F' numbers. */
	char fieldType();

	int fieldSize();

	int numDecimal() default 0;

	boolean allowNull() default true;
}
