/*
 * Fills in missing stream names on study objects by looking up each object's stream id or index in
 * the project's first stream alignment container and copying the name of the reach it finds.
 * fixProjectStreams is the single entry point: it patches computation points, then the projects of
 * the "Study" condition, then impact areas. Reservoirs, levees, diversions and channel mods are
 * handled; other project kinds are passed over. Only null or empty names are replaced, so existing
 * names are never overwritten, and an object whose id matches no reach is left as it was.
 */
package hec2.model;

import com.rma.model.StreamAlignmentContainer;

import hec.model.CommonDataList;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.StudyProject;

import java.util.List;
import java.util.Vector;

public class ConfigurationStreamUpdater
{
    /**
     * The study whose manager lists and common data lists are read; the objects found in it are
     * changed in place and saved.
     */
    private StudyProject _proj;
    public ConfigurationStreamUpdater(StudyProject proj)
    {
        _proj = proj;
    }
    
    /**
     * patch for fixing any broken stream associations
     */
    public boolean fixProjectStreams()
    {
        // Returns false when there is no condition manager, no alignment container, a null first
        // manager or no "Study" condition, and true otherwise, even if nothing needed a name.
        List<ConditionManager> conditionManagerList;
        List<StreamAlignmentContainer> alignList;
        
        //1. get all projects from Study Condition
        //2. for all projects, make sure they have a stream name defined
        //3. based on StreamId, determine stream name and save the stream name to the project using setStreamName()
        
        conditionManagerList = _proj.getManagerListForType(ConditionManager.class);
        
        alignList = _proj.getManagerListForType(StreamAlignmentContainer.class);
        
        if (conditionManagerList.size() == 0)            
            return false;                
        
        if (alignList.size() == 0)            
            return false;
        
        // Only the first alignment container is consulted; any others in the list are ignored.
        StreamAlignmentContainer align = alignList.get(0);
        
        //patch computation points while we're at it
        updateComputationPoints(align);
                        
        // Computation points have already been patched and saved at this point, so they can change
        // even when one of the checks below makes the method return false.
        ConditionManager cm = conditionManagerList.get(0);
                        
        if (cm == null)            
            return false;                
        
        // The condition is looked up by the fixed name "Study", and only that condition's projects
        // are patched.
        Condition studyCondition = (Condition)cm.getObject("Study");
        
        if (studyCondition == null)            
            return false;                
                
        List allProjects = studyCondition.getProjects();
        Project proj;
        
        for (int i = 0; i < allProjects.size(); i++)
        {
            proj = (Project)allProjects.get(i);            
            // Gathers whether any segment or node of this project changed, so the project is saved
            // once at the end of the iteration and not once per change.
            boolean updated = false;
            
            if (proj instanceof Reservoir)
            {
                Reservoir res = (Reservoir)proj;
                StreamSegment ss;
                Node node;
                StreamElement elem;
                
                Vector<StreamSegment> ssList = res.getStreamSegmentVector();
                if (ssList != null)
                {
                    for(int s = 0; s < ssList.size(); s++)
                    {
                        ss = ssList.get(s);
                        // Example: a segment with an empty streamName and streamIndex 3 takes the
                        // name of the reach that findReach returns for 3; if findReach returns
                        // null, the name stays empty.
                        if (ss.streamName == null|| ss.streamName.length() == 0)
                        {
                            elem = align.findReach(ss.streamIndex);
                            if (elem != null)
                            {   
                                ss.streamName = elem.getName();
                                updated = true;                                
                            }
                        }
                    }
                }
                                              
                // Reservoir nodes follow the same rule through updateNode; the results are
                // combined with OR so one changed node is enough to save the reservoir.
                Vector<Node> nodes = res.getNodeVector();
                if (nodes != null)
                {
                    for (int n = 0; n < nodes.size(); n++)
                    {
                        node = nodes.get(n);
                        if (updateNode(node, align))
                            updated = true;                        
                    }
                }
            }
            else if (proj instanceof Levee)
            {
                Levee lev = (Levee)proj;
                
                List<StreamSegmentIdentifier> ssiList = lev.getStreamSegmentList();
                StreamSegmentIdentifier ssi;
                StreamElement elem;
                
                if (ssiList != null)
                {
                    for(int s = 0; s < ssiList.size(); s++)
                    {
                        ssi = ssiList.get(s);
                        if (ssi.streamName == null || ssi.streamName.length() == 0)
                        {   
                            // Levee segment identifiers supply their id through the streamId
                            // field, while reservoir segments use streamIndex.
                            elem = align.findReach(ssi.streamId);
                            if (elem != null)
                            {
                                ssi.streamName = elem.getName();
                                updated = true;
                            }
                        }
                    }                    
                }                                     
            }
            else if (proj instanceof Diversion)
            {
                Diversion div = (Diversion)proj;
         
                // Both end nodes are checked independently, and a null node simply counts as
                // unchanged inside updateNode.
                Node un = div.getUpstreamNode();
                if (updateNode(un, align))
                    updated = true;
                
                Node dn = div.getDownstreamNode();
                if (updateNode(dn, align))
                    updated = true;
            }
            else if (proj instanceof ChannelMod)
            {
                ChannelMod cmod = (ChannelMod)proj;
                StreamElement elem;
                
                if (cmod.getStreamName() == null || cmod.getStreamName().length() == 0)
                {   
                    elem = align.findReach(cmod.getStreamId());
                    if (elem != null)
                    {
                        cmod.setStreamName(elem.getName());
                        updated = true;
                    }
                }                                    
            }
            else if (proj instanceof OtherProject)
            {
                //what to do about this?
            }
            else if (proj instanceof StoragePool)
            {
                //what to do about this?
            }   
            
            // Only projects that gained a name are saved; OtherProject and StoragePool never set
            // the flag, so they are never saved here.
            if (updated)
                proj.save();
        }
                
        // Impact areas are patched last and only on the successful path, after the "Study"
        // condition has been found.
        updateImpactAreas(align);
        
        return true;
    }
    
    private void updateImpactAreas(StreamAlignmentContainer align)
    {
        // A null list means no impact areas are registered; each impact area that changes is saved
        // on its own, straight away.
        ImpactAreaManager wiam = (ImpactAreaManager)_proj.getCommonDataList(ImpactArea.class.getName());
        
        if (wiam == null)
            return;
        
        Object[] iaList = wiam.getObjectArray();
        ImpactArea ia;
        StreamElement elem;
        
        for(int i = 0; i < iaList.length; i++)
        {
            ia = (ImpactArea)iaList[i];
            
            if (ia.getStreamName() == null || ia.getStreamName().length() == 0)
            {               
                elem = align.findReach(ia.getStreamId());
                if (elem != null)
                {
                    ia.setStreamName(elem.getName());
                    ia.save();
                }
            }
        }
    }
    
    private void updateComputationPoints(StreamAlignmentContainer align)
    {
        // Computation points use the same fill-if-missing rule as impact areas and are saved one
        // by one as each one changes.
        CommonDataList compPtList = _proj.getCommonDataList(ComputationPoint.class.getName());    
        if (compPtList == null)
            return;
        Object[] cptList = compPtList.getObjectArray();
        ComputationPoint cp;
        StreamElement elem;
        for(int i = 0; i < cptList.length; i++)
        {
            cp = (ComputationPoint)cptList[i];

            if (cp.getStreamName() == null || cp.getStreamName().length() == 0)
            {           
                elem = align.findReach(cp.getStreamId());
                if (elem != null)
                {
                    cp.setStreamName(elem.getName());
                    cp.save();
                }
            }
        }
    }
    
    /**
     * Returns true only when it filled in a missing name; it does not save the node, so the caller
     * must save the project that owns it.
     */
    private boolean updateNode(Node node, StreamAlignmentContainer align)
    {
        if (node == null)
            return false;        
        if (node.getStreamName() == null || node.getStreamName().length() == 0)
        {
            StreamElement elem = align.findReach(node.getStreamIndex());                    
            if (elem != null)
            {   
                node.setStreamName(elem.getName());
                return true;
            }                    
        }
        
        return false;
    }
    
}
