// Stand-in for the host's options of an import of a model's data into the host's project.
package hec2.plugin;

import java.io.Serializable;

public class ImportOptions implements Serializable
{
}
