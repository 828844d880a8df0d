/*
 * Computes an MD5 digest of a file, either directly through the static method or as a Callable
 * given to an executor. The stream loop checks the thread's interrupt flag before and after each 1
 * KB read and returns null instead of a digest once interrupted, so cancelling its Future with
 * interruption stops the work early and callers must treat null as no result.
 */
package hec2.wat.plugin.gridgaincompute.synch;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

/** 
 * Callable that will perform an MD5 sum and return the result
 */
public class MD5Callable implements Callable<byte[]>{
  private String _filename;

  private static final String CHECKSUM_ALGORITHM = "MD5";

  public MD5Callable(String filename){
    _filename = filename;
  }
  @Override
  public byte[] call() throws Exception{
    byte[] checksum = createChecksum(_filename);
    return checksum;
  }
  /**
   * The stream is closed in finally; a close failure is printed rather than thrown, so the digest
   * is still returned.
   */
  public static byte[] createChecksum(String filename) throws NoSuchAlgorithmException, IOException{
    InputStream is = null;
    try{
      FileInputStream in = new FileInputStream(filename);
      is = new BufferedInputStream(in);
      byte[] sum = createChecksum(is);
      return sum;
    }finally{
      if (is != null){
        try{
          is.close();
        }catch(IOException e){
          e.printStackTrace();
        }
      }
    }
  }
  protected static byte[] createChecksum(InputStream is) throws NoSuchAlgorithmException, IOException{
    byte[] buffer = new byte[1024];
    MessageDigest checksum = MessageDigest.getInstance(CHECKSUM_ALGORITHM);
    int numRead;
    do{
      if (Thread.currentThread().isInterrupted()){
        return null;
      }
      numRead = is.read(buffer);
      if (Thread.currentThread().isInterrupted()){
        return null;
      }
      if (numRead > 0){
        checksum.update(buffer, 0, numRead);
      }
    }while (numRead != -1);
    return checksum.digest();
  }
}
