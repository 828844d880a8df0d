/*
 * Sets up creation of duration analyses in a project. The constructor labels the container node
 * from a localized key, createCommand wraps the project, name, description and file into a
 * NewDurationAnalysisCommand, and getManagerClass reports DurationAnalysis as the managed type.
 */
package hec2.ssp.factory;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewDurationAnalysisCommand;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewDurationAnalysisFactory extends AbstractNewManagerFactory implements NewObjectFactory {

    public NewDurationAnalysisFactory() {
        super(SSPI18n.getI18n("Duration.ContainerNode"));
    }

    protected AbstractNewManagerCommand createCommand(Project proj, String _name, String desc, RmaFile dssFile) {
        return new NewDurationAnalysisCommand(proj, _name, desc, dssFile);
    }

    protected Class getManagerClass() {
        return DurationAnalysis.class;
    }    
    
}
