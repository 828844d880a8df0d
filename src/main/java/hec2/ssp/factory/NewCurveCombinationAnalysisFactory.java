package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewCurveCombinationAnalysisCommand;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Factory for new CurveCombinationAnalysis managers; the resource key is spelled "Conatiner" and
 * has to match the key in the resource bundle exactly.
 */
public class NewCurveCombinationAnalysisFactory extends AbstractNewManagerFactory implements NewObjectFactory {

    public NewCurveCombinationAnalysisFactory() {
        super(SSPI18n.getI18n("Curve.Combination.Analysis.Conatiner.Node"));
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
    protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile dssFile) {
        return new NewCurveCombinationAnalysisCommand(proj, name, desc, dssFile);
    }

    /**
     * Must stay paired with NewCurveCombinationAnalysisCommand, which builds this manager type.
     */
    protected Class getManagerClass() {
        return CurveCombinationAnalysis.class;
    }
}
