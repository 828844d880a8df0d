package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewDistributionFittingAnalysisCommand;
import hec2.ssp.model.DistributionFittingAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Factory for new DistributionFittingAnalysis managers, labelled through the
 * "DistFitting.ContainerNode" resource.
 */
public class NewDistributionFittingAnalysisFactory extends AbstractNewManagerFactory implements NewObjectFactory {
    public NewDistributionFittingAnalysisFactory() {
        super(SSPI18n.getI18n("DistFitting.ContainerNode"));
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
        return new NewDistributionFittingAnalysisCommand(proj, _name, desc, dssFile);
    }

    /**
     * Must stay paired with NewDistributionFittingAnalysisCommand, which builds this manager type.
     */
    protected Class getManagerClass() {
        return DistributionFittingAnalysis.class;
    }


}
