package hec2.wat.plugin.gridgaincompute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ComputeJob return value from remote compute. Contains information regarding
 * what results were (may have been) produced from the compute.
 */
public class FrmComputeJobResult implements Serializable {

    private static final long serialVersionUID = 5480903006244360983L;
    private Boolean _retval;

    /**
     * The constructor replaces this default, so the value can be null if null is passed in.
     */
    private Collection<String> _resultDirs = new ArrayList<>();

    /**
     * retval is null when the job was interrupted or cancelled rather than finishing.
     */
    public FrmComputeJobResult(Boolean retval, Collection<String> resultDir) {
        _retval = retval;
        _resultDirs = resultDir;
    }

    /**
     *
     * @return Whether {@link FrmComputeJob} completed without an error.
     */
    public Boolean getRetval() {
        return _retval;
    }

    public void setRetval(Boolean _retval) {
        this._retval = _retval;
    }

    /**
     * 
     * @return The results directories 
     */ 
    public Collection<String> getResultDirs() {
        return _resultDirs;
    }

    public void setResultDirs(List<String> resultDirs) {
        this._resultDirs = resultDirs;
    }

}
