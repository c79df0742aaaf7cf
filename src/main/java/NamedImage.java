/*
 * Pairs a name with the raw bytes of an image file. Besides taking both directly, it can read a
 * whole stream into one array using the same chunked read as ImageStore. It can also open a file
 * by path and take the file name as its name. Any failure to open or read leaves both fields null,
 * which callers must check for.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

public class NamedImage {
    public String name;
    public byte[] bytes;
    
    public NamedImage(String s, byte[] b){
        name = s;
        bytes = b;
    }

   static final int BUFFER = 2048;  

    public NamedImage(InputStream is,String providedName) {
       try{
            Vector chunkVector;
            byte[] dataChunk, concat;
            int cummBytesRead, currentByte, chunkFill = 0;
            cummBytesRead = 0;
            chunkVector  = new Vector();
            dataChunk = new byte[BUFFER];
            chunkVector.add(dataChunk); //first chunk in Vector                                                       
            int j;
            BufferedInputStream bs = new BufferedInputStream(is);
            // A read may return less than asked, so the next chunk starts only once this one is full.
            while((currentByte = bs.read(dataChunk, chunkFill, BUFFER - chunkFill)) != -1){
                cummBytesRead += currentByte;
                chunkFill += currentByte;
                if(chunkFill < BUFFER) continue;
                chunkFill = 0;
                dataChunk = new byte[NamedImage.BUFFER];
                chunkVector.add(dataChunk);                     
               }
            // The caller's stream is closed here once end of stream is reached.
            is.close();
            concat = new byte[cummBytesRead]; 
            
            //Number of total byte[]'s in chunkVector
            int numChunks = ((cummBytesRead-1) /  BUFFER)+1;
                                  
            int numberToCopy;
            int bytesRemaining = cummBytesRead;                                          
            // With 3000 bytes, numChunks is (2999/2048)+1 = 2, copying 2048 bytes and then 952.
            for(j = 0; j < numChunks ; j++){
                numberToCopy = BUFFER;
                if(bytesRemaining < BUFFER) numberToCopy = bytesRemaining;                                                         
                System.arraycopy(chunkVector.elementAt(j), 0, concat, j *BUFFER,numberToCopy);
                bytesRemaining -= numberToCopy;
                }
            // The fields are set only after the full read, so a failure never leaves a partial
            // array.
            name = providedName;
            bytes = concat;            
     }
        catch (IOException e){
            JOptionPane.showMessageDialog 
                (null, "I/O error on reading input stream");
            // Both fields null mark the failure. The message box is modal and blocks until
            // dismissed.
            name = null;
            bytes = null;
            }
        catch (Exception e){
            JOptionPane.showMessageDialog 
               (null, "Internal error on reading input stream");
            name = null;
            bytes = null;
            }
     }
    
    /** Reads the file at path; the name is the file name taken from the path. */ 
    public NamedImage(String path){
       // A missing file leaves both fields null without showing any message, unlike a read error.
       File ourFile = new File(path);
       InputStream is;
       try{is = new FileInputStream(ourFile);}
           catch (FileNotFoundException e){name = null; bytes = null; return;}
       
       // The placeholder name is discarded; only the bytes are taken from this object.
       NamedImage tempNamedImage = new NamedImage(is, " ");
       try{is.close();} catch (IOException e){}
       // A failed read leaves both fields null, as a missing file does.
       name = (tempNamedImage.bytes == null) ? null : Stuff.extractFileName(path);
       bytes = tempNamedImage.bytes;         
    
    }
    
}
