package hec2.wat.plugin.gridgaincompute.synch;

import java.io.Serializable;

/**
 * The relative path of a file with its size and MD5 checksum, either of which may be null when
 * not yet known; sent to the compute nodes to tell which files they must have.
 */
public class FileSyncDetails implements Serializable {

  private static final long serialVersionUID = 1L;
  private final String _path;
  private final Long _size;
  private final byte[] _checksum;

  public FileSyncDetails(String path, Long size, byte[] checksum){
    _path = path;
    _size = size;
    _checksum = checksum;
  }

  public String getPath(){
    return _path;
  }

  public Long getSize(){
    return _size;
  }

  /**
   * The array itself is returned, so changes to it change this object.
   */
  public byte[] getChecksum(){
    return _checksum;
  }

  @Override
  public String toString(){
    // A null size prints as "null bytes".
    return _path + " (" + _size + " bytes)";
  }
}
