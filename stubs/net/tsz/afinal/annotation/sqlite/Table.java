/* Stand-in for afinal's @Table annotation (net.tsz.afinal), which no registry here serves:
 * names the table a bean is stored in (LogItem uses @Table(name = "alarm_log")). */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
