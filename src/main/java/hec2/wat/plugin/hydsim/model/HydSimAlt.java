package hec2.wat.plugin.hydsim.model;

import hec2.wat.plugin.ecc.model.EccAlt;
import hec2.wat.plugin.hydsim.HydSimPlugin;
import hec2.wat.plugin.hydsim.util.HydSimI18n;

/**
 * A HydSim alternative: the file spec. file (fs_hydsim.dat) in the folder of the model's files.
 * It computes as an ECC alternative does (EccAlt: the same cards and tables), with the programs
 * of the HydSim options; its pre-processor takes no arguments.
 */
public class HydSimAlt extends EccAlt
{
	public HydSimAlt()
	{
	}

	public HydSimAlt(String name)
	{
		super(name);
	}

	@Override
	protected String getFileSpecName()
	{
		return HydSimPlugin.FS_HYDSIM_DAT_FILE;
	}

	@Override
	protected String[] getProgramPaths()
	{
		HydSimPlugin plugin=HydSimPlugin.getPlugin();
		// The paths are in the order pre-processor, program, post-processor. Any of them may be
		// null when it has not been set in the options.
		return new String[] {plugin.getPreprocessor(), plugin.getHydSimExe(), plugin.getPostprocessor()};
	}

	@Override
	protected String[] getPreprocessorArgs()
	{
		// An empty array, never null, so the pre-processor is run with no arguments.
		return new String[0];
	}

	/** The texts of the HydSim bundle, whose keys name HydSim where those of ECC name ECC. */
	@Override
	protected String text(String key, Object... args)
	{
		// For example, "EccAlt.FaildToRun" becomes "HydSimAlt.FailedToRun". Every "Ecc" in the key
		// is replaced.
		return HydSimI18n.getI18n(key.replace("Ecc", "HydSim").replace("FaildToRun", "FailedToRun")).format(args);
	}
}
