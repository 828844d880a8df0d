package hec2.wat.plugin.ras;

/**
 * The commands that RasPluginClient sends to the RAS compute server, each as the Command of an XML
 * request (XmlPluginUtils).
 */
public enum RasCommandType
{
	/**
	 * The server turns each request's Command text into a constant with valueOf, so the names must
	 * match exactly, case included; an unknown name throws IllegalArgumentException.
	 */
	Ping,
	CreateProject,
	OpenProject,
	CloseProject,
	SaveProject,
	ImportData,
	GetProjectName,
	GetLogfile,
	GetVersion,
	GetProperties,
	GetModelAlternatives,
	GetGraphicElements,
	GetDataLocations,
	SetDataLocations,
	GetBreachXML,
	GetOutputReports,
	GetOutputVariables,
	HasOutputVariables,
	ComputeOutputVariables,
	NeedToCompute,
	Compute,
	CancelCompute,
	DisplayUserInterface,
	DisplayElementEditor,
	DisplayOutput,
	EditAlternative,
	EditAction,
	AddMap,
	RemoveMap,
	ShutdownRas,
	Exit
}
