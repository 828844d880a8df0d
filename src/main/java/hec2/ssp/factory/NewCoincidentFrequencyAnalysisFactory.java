package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewCoincidentFrequencyAnalysisCommand;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Factory for new CoincidentFrequencyAnalysis managers; its label text comes from the
 * "Coincident.Frequency.Analysis.Container.Node.Name" resource.
 */
public class NewCoincidentFrequencyAnalysisFactory extends AbstractNewManagerFactory implements NewObjectFactory {

    public NewCoincidentFrequencyAnalysisFactory() {
        super(SSPI18n.getI18n("Coincident.Frequency.Analysis.Container.Node.Name"));
    }

    /**
     * creates and returns instanced of AbstractNewManagerCommand
     *
     * @param proj    the parent project
     * @param _name    the name of the manager
     * @param desc    the desctipription of the manager
     * @param dssFile the DssFiel used by this manager
     * @return an instanced of AbstractNewManagerCommand
     */
    protected AbstractNewManagerCommand createCommand(Project proj, String _name, String desc, RmaFile dssFile) {
        return new NewCoincidentFrequencyAnalysisCommand(proj, _name, desc, dssFile);
    }

    /**
     * Must stay paired with the command built in createCommand, which produces a
     * CoincidentFrequencyAnalysis.
     */
    protected Class getManagerClass() {
        return CoincidentFrequencyAnalysis.class;
    }
    
}
