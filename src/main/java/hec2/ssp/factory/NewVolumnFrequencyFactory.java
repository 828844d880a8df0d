package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewVolumeFrequencyCommand;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Factory for new VolumeFrequencyAnalysis managers; the class name is spelled "Volumn" and any
 * references to it must use that spelling.
 */
public class NewVolumnFrequencyFactory extends AbstractNewManagerFactory
        implements NewObjectFactory {

    public NewVolumnFrequencyFactory() {
        super(SSPI18n.getI18n("Volume.ContainerNode"));
    }

    /**
     * creates and returns instanced of AbstractNewManagerCommand
     *
     * @param proj    the parent project
     * @param name    the name of the manager
     * @param desc    the desctipription of the manager
     * @param dssFile the DssFiel used by this manager
     * @return an instanced of AbstractNewManagerCommand
     */
    protected AbstractNewManagerCommand createCommand(Project proj, String name,
                                                      String desc, RmaFile dssFile) {
        return new NewVolumeFrequencyCommand(proj, name, desc, dssFile);
    }

    /**
     * Must stay paired with NewVolumeFrequencyCommand, which builds this manager type.
     */
    protected Class getManagerClass() {
        return VolumeFrequencyAnalysis.class;
    }
}
