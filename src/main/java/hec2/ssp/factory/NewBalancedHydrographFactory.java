package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewBalancedHydrographCommand;
import hec2.ssp.model.BalancedHydrographAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 * Factory that turns a name, description and DSS file into a command creating a
 * BalancedHydrographAnalysis; the label text comes from the "BalancedHydrograph.ContainerNode"
 * resource.
 */
public class NewBalancedHydrographFactory extends AbstractNewManagerFactory implements NewObjectFactory {

    public NewBalancedHydrographFactory() {
        super(SSPI18n.getI18n("BalancedHydrograph.ContainerNode"));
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
        return new NewBalancedHydrographCommand(proj, name, desc, dssFile);
    }

    /**
     * Must name the same class the command in createCommand builds, so both stay tied to
     * BalancedHydrographAnalysis.
     */
    protected Class getManagerClass() {
        return BalancedHydrographAnalysis.class;
    }    

}
