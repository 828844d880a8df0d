package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewGeneralFrequencyCommand;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewGeneralFrequencyFactory extends AbstractNewManagerFactory implements NewObjectFactory {
    /**
     *
     * create factory to create a NewGeneralFrequencyCommand
     */
    public NewGeneralFrequencyFactory() {
        super(SSPI18n.getI18n("General.ContainerNode"));
        // Unlike the other analysis factories, this one caps new General Frequency names at 30
        // characters.
        setMaximumNameLength(30);
    }

    /**
     * creates and returns new NewGeneralFrequencyCommand
     *
     * @param proj    the parent project
     * @param _name    the name of the manager
     * @param desc    the desctipription of the manager
     * @param dssFile the DssFiel used by this manager
     * @return an instanced of NewGeneralFrequencyCommand
     */
    protected AbstractNewManagerCommand createCommand(Project proj, String _name, String desc, RmaFile dssFile) {
        NewGeneralFrequencyCommand com = new NewGeneralFrequencyCommand(proj, _name, desc, dssFile);
        return com;
    }

    /**
     * Must stay paired with NewGeneralFrequencyCommand, which builds this manager type.
     */
    protected Class getManagerClass() {
        return GeneralFrequencyAnalysis.class;
    }
}
