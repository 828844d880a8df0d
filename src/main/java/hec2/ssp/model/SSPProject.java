/*
 * Project type for the SSP browser: a static block tells ProjectNodeFactory which node class shows
 * each model class, and registers a save-as command for Data. After the project file loads, the
 * project makes sure one base map manager and one data store manager exist, creating them with
 * files in the project directory when they are missing. Data managers have no files of their own.
 * createManager finds or adds them in the data store, getManagerFile points their proxies at the
 * store's file, and removeManager also takes them out of the store. addContainerNodes builds the
 * folder nodes that group analyses, data and maps in the tree.
 */
package hec2.ssp.model;

import com.rma.client.BrowserProject;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import hec2.ssp.commands.SaveDataAsCmd;
import hec2.ssp.factories.NewBullentin17BFactory;
import hec2.ssp.factories.NewCoincidentAnalysisFactory;
import hec2.ssp.factories.NewDataFactory;
import hec2.ssp.factory.NewBalancedHydrographFactory;
import hec2.ssp.factory.NewCoincidentFrequencyAnalysisFactory;
import hec2.ssp.factory.NewDurationAnalysisFactory;
import hec2.ssp.factory.NewGeneralFrequencyFactory;
import hec2.ssp.factory.NewVolumnFrequencyFactory;
import hec2.ssp.ui.AnalysesContainerNode;
import hec2.ssp.ui.BalancedHydrographAnalysisContainerNode;
import hec2.ssp.ui.BalancedHydrographNode;
import hec2.ssp.ui.Bullentin17BNode;
import hec2.ssp.ui.Bullentin17bContainerNode;
import hec2.ssp.ui.CoincidentFrequencyAnalysisConatainerNode;
import hec2.ssp.ui.CoincidentFrequencyAnalysisNode;
import hec2.ssp.ui.CoincidentNode;
import hec2.ssp.ui.CurveCombinationAnalysisContainerNode;
import hec2.ssp.ui.CurveCombinationAnalysisNode;
import hec2.ssp.ui.DataContainerNode;
import hec2.ssp.ui.DistributionFittingAnalysisContainerNode;
import hec2.ssp.ui.DistributionFittingNode;
import hec2.ssp.ui.DataNode;
import hec2.ssp.ui.DurationAnalysisContainerNode;
import hec2.ssp.ui.DurationAnalysisNode;
import hec2.ssp.ui.FFAContainerNode;
import hec2.ssp.ui.FFANode;
import hec2.ssp.ui.GeneralAnalysisContainerNode;
import hec2.ssp.ui.GeneralFrequencyNode;
import hec2.ssp.ui.MapContainerNode;
import hec2.ssp.ui.MapFactory;
import hec2.ssp.ui.MapNode;
import hec2.ssp.ui.VolumeAnalysisContainerNode;
import hec2.ssp.ui.VolumeFrequencyNode;
import hec2.ssp.util.SSPI18n;

import java.util.List;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

import rma.util.RMAIO;

public class SSPProject extends BrowserProject
{
    static{
        // The static block runs once, when the class is initialised; each call pairs a model class
        // with the node class used to show it.
        ProjectNodeFactory.addObjectToNodeMapping(FFAAnalysis.class, FFANode.class);
        ProjectNodeFactory.addObjectToNodeMapping(GeneralFrequencyAnalysis.class, GeneralFrequencyNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(VolumeFrequencyAnalysis.class, VolumeFrequencyNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DurationAnalysis.class, DurationAnalysisNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(CoincidentFrequencyAnalysis.class, CoincidentFrequencyAnalysisNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(Data.class, DataNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(CoincidentAnalysis.class, CoincidentNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(Bulletin17BAnalysis.class, Bullentin17BNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(BalancedHydrographAnalysis.class, BalancedHydrographNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(CurveCombinationAnalysis.class, CurveCombinationAnalysisNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DistributionFittingAnalysis.class, DistributionFittingNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(Map.class, MapNode.class);
        
        // Only Data gets its own save-as command, passed by class name.
        SaveManagerAsFactory.addMapping(Data.class, SaveDataAsCmd.class.getName());
    }
    
    
    /**
     * Cached data store; set by createDataStore or getDataStore and read by the Data handling
     * below.
     */
    private DataStore _dataStore;
    
    private static HelpSet _mainHS;
    private static HelpBroker _mainHB;
    
    private static JMenuItem _sspHelpMenu;
    
    /**
     * Null until addContainerNodes runs; getSspMapContainerNode returns it.
     */
    private MapContainerNode _sspMapContainerNode;

    public SSPProject(RmaFile projectFile) 
    {
        super(projectFile);   
    }
    
    /**
     * Load the project file, then create the base map and the data store.
     * @return true if the project file was loaded
     */
    public boolean loadProjectFile()
    {
        boolean retval = false;
        // The base map is created before the data store. If the inherited load fails, neither is
        // created and false is returned.
        if (super.loadProjectFile())
        {
            createBaseMap();
            createDataStore();
                
            retval = true;
        }
        return retval;
    }
    
   
    /**
     * Returns the single DataStore manager. If one is already registered, the first is reused;
     * otherwise one is created, bound to a file, read and registered. The field is set in both
     * cases.
     */
    public DataStore createDataStore()
    {   
        List list = getManagerListForType(DataStore.class);
        if (list.size() == 0)
        {
            String name = SSPI18n.getI18n("DataStore.Name").getText();
            // This goes through the createManager override below, but DataStore is not Data, so it
            // falls through to the inherited creation.
            _dataStore = (DataStore) createManager(DataStore.class.getName(), name, "");
            
            FileManager fm = FileManagerImpl.getFileManager();
            String path = getProjectDirectory();
            // No separator is added here, unlike in createBaseMap, so the path is the project
            // directory with the DataStore.File text appended directly.
            path += SSPI18n.getI18n("DataStore.File").getText();
            
            RmaFile file = fm.getFile(path);
            // Parent directories are made ahead of any write; the result of mkdirs is ignored.
            file.getParentFile().mkdirs();
            _dataStore.setFile(file);
            // Read without checking file.exists(), unlike the map and plot-line managers.
            _dataStore.readData();
            
            addManager(_dataStore);
        }
        else
        {
            // If several data stores are registered, only the first is used.
            _dataStore = (DataStore) list.get(0);
        }
        
        return _dataStore;
    }
    
    /**
     * Same find-or-create pattern as createDataStore. The map takes its name from the
     * DataStore.Name key, and getBaseMap looks it up by that key, so both must use the same key.
     */
    public Map createBaseMap()
    {
        List list = getManagerListForType(Map.class);
        if (list.size() == 0)
        {
            String name = SSPI18n.getI18n("DataStore.Name").getText();
            Map map = (Map) createManager(Map.class.getName(), name, "");
            
            FileManager fm = FileManagerImpl.getFileManager();
            String path = getProjectDirectory() + RmaFile.separator;
            // File name is the name turned into a file name by RMAIO, then ".", then the
            // Map.Extension text, placed directly in the project directory.
            path += RMAIO.userNameToFileName(name) + "." + 
                    SSPI18n.getI18n("Map.Extension").getText();
            
            RmaFile file = fm.getFile(path);
            file.getParentFile().mkdirs();
            map.setFile(file);
            
            // An existing map file is read; a new map starts from getDefaultMaps instead.
            if (file.exists())
            {
                map.readData();
            }
            else{
                map.setMapsList(getDefaultMaps());
            }
            
            addManager(map);
            
            return map;
        }
        
        return (Map) list.get(0);
    }

    
    /**
     * Find-or-create for the probability plot-lines manager: reuse the first registered one, or
     * else create one, read its file if it exists or fill in defaults, then register it.
     */
    public PlotProbLinesMgr createPlotProbLinesManager()
    {
        List list = getManagerListForType(PlotProbLinesMgr.class);
        if (list.size() == 0)
        {
            String name = SSPI18n.getI18n("PlotProbLines.Mgr.Name").getText();
            PlotProbLinesMgr mgr = (PlotProbLinesMgr) createManager(PlotProbLinesMgr.class.getName(), name, "");
            
            FileManager fm = FileManagerImpl.getFileManager();
            String path = getProjectDirectory() + RmaFile.separator;
            path += RMAIO.userNameToFileName(name) + "." + 
                    SSPI18n.getI18n("PlotProbLines.Mgr.Ext").getText();
            
            RmaFile file = fm.getFile(path);
            file.getParentFile().mkdirs();
            mgr.setFile(file);
            
            if (file.exists())
            {
                mgr.readData();
            }
            else{
                mgr.createDefaults();
            }
            
            addManager(mgr);
            
            return mgr;
        }
        
        return (PlotProbLinesMgr) list.get(0);
    }
    
    /**
     * Add new objects such as new<object> menu item 
     * in the browser
     */
    protected void addNewObjectFactories()
    {        
        // Each call adds one factory to the static NewObjectFactoryList.
        NewObjectFactoryList.addNewObjectFactory(new NewBullentin17BFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewGeneralFrequencyFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewVolumnFrequencyFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewDurationAnalysisFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewCoincidentFrequencyAnalysisFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewCoincidentAnalysisFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewDataFactory());
        NewObjectFactoryList.addNewObjectFactory(new MapFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewBalancedHydrographFactory());
    }

    /**
     * Add in the container nodes representing the various models. 
     */
    protected void addContainerNodes()
    {
        //Anlaysis container
        AnalysesContainerNode acn = new AnalysesContainerNode();
        
        // The FFA folder is added to acn first, so it is acn's first child, but it is registered
        // with addContainer only after the 17B folder (see the comment below).
        FFAContainerNode ffaNode = new FFAContainerNode();
        acn.add(ffaNode);
        
        Bullentin17bContainerNode b17bNode = new Bullentin17bContainerNode();
        acn.add(b17bNode);
        addContainer(b17bNode);
        // after the 17B folder: a manager goes to the first folder that can hold it, and 17B
        // analyses are FFA analyses too
        addContainer(ffaNode);
        
        // Each remaining folder is added to acn and registered in the same step, in the order it
        // is listed.
        GeneralAnalysisContainerNode gfaNode = new GeneralAnalysisContainerNode();
        acn.add(gfaNode);
        addContainer(gfaNode);
        
        VolumeAnalysisContainerNode vfaNode = new VolumeAnalysisContainerNode();
        acn.add(vfaNode);
        addContainer(vfaNode);
        
        DurationAnalysisContainerNode daNode = new DurationAnalysisContainerNode();
        acn.add(daNode);
        addContainer(daNode);
        
        CoincidentFrequencyAnalysisConatainerNode cfaNode = new CoincidentFrequencyAnalysisConatainerNode();
        acn.add(cfaNode);
        addContainer(cfaNode);
        
        BalancedHydrographAnalysisContainerNode bhaNode = new BalancedHydrographAnalysisContainerNode();
        acn.add(bhaNode);
        addContainer(bhaNode);

        CurveCombinationAnalysisContainerNode ccaNode = new CurveCombinationAnalysisContainerNode();
        acn.add(ccaNode);
        addContainer(ccaNode);

        DistributionFittingAnalysisContainerNode dfaNode = new DistributionFittingAnalysisContainerNode();
        acn.add(dfaNode);
        addContainer(dfaNode);

        //Add AnalysesContainerNode to SSPProject
        addContainer(acn);

        
        //Add DataContainerNode
        addContainer(new DataContainerNode());
        
        //Add MapContainerNode
        _sspMapContainerNode = new MapContainerNode();
        // The map container is kept in a field as well as registered, so getSspMapContainerNode
        // can return it.
        addContainer(_sspMapContainerNode);
        
    }

    /**
     * @return the data store that holds all the data managers
     */
    public DataStore getDataStore()
    {
        // Returns the cached store first. Otherwise it takes the first registered DataStore, or
        // creates one through createDataStore, which also sets the field.
        if (_dataStore != null)
        {
            return _dataStore;
        }
        
        List list = getManagerListForType(DataStore.class);
        if (list.size() == 0)
        {
            return createDataStore();
        }

        _dataStore = (DataStore) list.get(0);
        return _dataStore;
    }

    /**
     * Set the file for data proxies.
     * @param proxy
     * @param filename
     */
    protected boolean getManagerFile(ManagerProxy proxy, String filename)
    {
        // A Data proxy is given the data store's file, not a file of its own, and false is
        // returned without calling the inherited lookup.
        if (Data.class.getName().equals(proxy.getClassName()))
        {
            boolean modified = proxy.isModified();
            proxy.setFile(getDataStore().getFile());
            // The modified flag is put back to false if it was false before, so setting the file
            // does not leave a clean proxy marked modified.
            if (modified == false)
            {
                proxy.setModified(false);
            }
            return false;
        }
        else
        {
            return super.getManagerFile(proxy, filename);
        }
    }

    /**
     * Create a manager; data managers are kept in the data store.
     * @param mgrClass
     * @param name
     * @param description
     * @return the manager
     */
    public Manager createManager(String mgrClass, String name, String description)
    {
        // For Data, an entry with the same name in the store is returned as it is, and the
        // description is ignored. Only a new name creates a manager, which is then added to the
        // store.
        if (Data.class.getName().equals(mgrClass))
        {
            DataStore ds = getDataStore();
            Data mgr = ds.getData(name);
            if (mgr == null)
            {
                mgr = (Data) super.createManager(mgrClass, name, description);
                ds.addData(mgr);
            }
            return mgr;
        }
        else 
        {
            return super.createManager(mgrClass, name, description);
        }
    }
    
    /**
     * Remove a manager; data is also removed from the data store.
     * @param mgr 
     */
    public boolean removeManager(Manager mgr)
    {
        // The store is updated only after the inherited removal succeeds; if that fails, the store
        // is left alone and false is returned.
        if (super.removeManager(mgr))
        {
            if (mgr instanceof Data)
            {
                DataStore ds = getDataStore();
                ds.removeData((Data) mgr);
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public boolean removeFileOnDelete(Manager mgr)
    {
        // Every Data shares the data store's file (see getManagerFile), so Data returns false;
        // other managers follow the inherited rule.
        if (mgr instanceof Data)
        {
            return false;
        }
        else
        {
            return super.removeFileOnDelete(mgr);
        }
    }
    
    /**
     * Get the DSS filename for the project
     * @return the full path to the dss file
     */
    public String getStudyDssFile()
    {
        // Built as project directory + separator + the project name turned into a file name by
        // RMAIO + ".dss".
        return getProjectDirectory() + 
            RmaFile.separator + RMAIO.userNameToFileName(getName()) + ".dss";
    }
    
    
    public Map getBaseMap()
    {
        // Looks the map up by the same DataStore.Name text that createBaseMap uses as its name.
        String name = SSPI18n.getI18n("DataStore.Name").getText();
        Map baseMap = (Map) getManager(name, Map.class);
        return baseMap;
    }
    
    public MapContainerNode getSspMapContainerNode()
    {
        return _sspMapContainerNode;
    }
}
