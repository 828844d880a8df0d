// Stand-in for the watershed model's condition: a named state of the watershed that plug-ins may keep alternatives for.
package hec.watershed.model;

import hec.lang.NamedType;

public class Condition extends NamedType
{
}
