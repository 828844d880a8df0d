/*
 * A text-based data location: Location and Block values are set by case-insensitive type, and
 * written back as indented lines after a "Type: Text" line.
 */
package hec2.ssp.model;

import java.io.BufferedWriter;

import rma.util.RMAIO;

public class TextDataLocation extends AbstractDataLocation
{
   private String _block;

   public void addParameters(String type, String param)
   {
      if ("Location".equalsIgnoreCase(type))
      {
         setLocation(param);
      }
      else if ("Block".equalsIgnoreCase(type))
      {
         setBlock(param);
      }
   }

   public void writeParameters(BufferedWriter writer)
   {
      // A null writer writes nothing; a Block never set is written as "null" by string
      // concatenation.
      if (writer == null)
      {
         return;
      }

      RMAIO.fout(writer, "     Type: Text");
      RMAIO.fout(writer, "     Location: " + getLocation());
      RMAIO.fout(writer, "     Block: " + getBlock());
   }

   public String getBlock()
   {
      return _block;
   }

   public void setBlock(String block)
   {
      _block = block;
   }
   
}
