/*
 * Keeps NamedImage objects in a Vector and turns their stored bytes into icons on request. The
 * addImage overloads either take a ready NamedImage or read a file or stream into one byte array.
 * None of them adds a name that is already present. getIcon and getNamedImage find entries by a
 * linear scan on the exact name. The Vector is public and can be read or replaced whole through
 * the getter and setter, so callers share it directly.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ImageStore {
    public Vector imageVector;
    
    public ImageStore(){
       imageVector = new Vector();
    }
    
    /**
     * Returns false and leaves the store unchanged when an image of the same name is already held;
     * the new image is not substituted.
     */
    public boolean addImage(NamedImage newNamedImage){
        String itsName = newNamedImage.name;
        int N = imageVector.size();
        for(int j = 0; j < N; j++){
            NamedImage hotI = (NamedImage)imageVector.elementAt(j);
            if(hotI.name.equals(itsName))
                return false; 
            }
        imageVector.addElement(newNamedImage);
        return true;
        }        
    
    
    /**
     * The key is the file name without its directory. A missing or unreadable file returns false.
     */
    public boolean addImage(String path){
       File ourFile = new File(path);
       try(InputStream is = new FileInputStream(ourFile)){return addImage(is, ourFile.getName());}
           catch (IOException e){return false;}
    }   

    
    /**
     * Unlike the NamedImage overload, a duplicate name returns true, and the stream is then left
     * unread and open.
     */
    public boolean addImage(InputStream is,String name) {
       
        int N = imageVector.size();
        int j;
        for( j = 0; j < N; j++){
            NamedImage hotI = (NamedImage)imageVector.elementAt(j);
            if(hotI.name.equals(name))
                return true; //we won't terminate on further attempts to add.
            }
        
        System.out.println("Adding to image store: " +name);    
        try{
            Vector chunkVector;
            byte[] dataChunk, concat;
            int cummBytesRead, currentByte, chunkFill = 0;
            cummBytesRead = 0;
            chunkVector  = new Vector();
            dataChunk = new byte[ImageStore.BUFFER];
            // A read may return less than asked, so a fresh chunk is added only once this one is
            // full; the last chunk may be partly filled or unused.
            chunkVector.add(dataChunk); //first chunk in Vector                                                       
             
            BufferedInputStream bs = new BufferedInputStream(is);
            // For a 5000-byte stream, the loop fills two 2048-byte chunks, adding a fresh chunk
            // after each, and leaves 904 bytes in the third, so cummBytesRead ends at 5000.
            while((currentByte = bs.read(dataChunk, chunkFill, BUFFER - chunkFill)) != -1){
                cummBytesRead += currentByte;
                chunkFill += currentByte;
                if(chunkFill < BUFFER) continue;
                chunkFill = 0;
                dataChunk = new byte[ImageStore.BUFFER];
                chunkVector.add(dataChunk);                     
                }
            // The caller's stream is closed here, so it cannot be read again after this call.
            is.close();
            concat = new byte[cummBytesRead];
            
            //Number of total byte[]'s in chunkVector
            int numChunks = ((cummBytesRead-1) /  BUFFER)+1;
                                  
            int numberToCopy;
            int bytesRemaining = cummBytesRead;                                          
            // For 5000 bytes, numChunks is (4999/2048)+1 = 3, so the copies are 2048, 2048 and 904
            // bytes. When the size is an exact multiple of 2048, the trailing empty chunk is never
            // copied. An empty stream gives (-1/2048)+1 = 1 and a zero-length copy, which stores
            // an empty array.
            for(j = 0; j < numChunks ; j++){
                numberToCopy = BUFFER;
                if(bytesRemaining < BUFFER) numberToCopy = bytesRemaining;                                                         
                System.arraycopy(chunkVector.elementAt(j), 0, concat, j *BUFFER,numberToCopy);
                bytesRemaining -= numberToCopy;
                }
            imageVector.add(new NamedImage(name,concat));
            return true;
            }
        catch (IOException e){
            JOptionPane.showMessageDialog 
                (null, "I/O error on reading input stream");
            return false;
            }
        catch (Exception e){
            JOptionPane.showMessageDialog 
                (null, "Internal error on reading input stream");
            return false;
            }
        }               
//************************************************************
    public ImageIcon getIcon(String name) {
        int N = imageVector.size();
        for(int j = 0; j < N; j++){
            NamedImage hotI = (NamedImage)imageVector.elementAt(j);
            if(hotI.name.equals(name)){
                System.out.println("ImageStore produced image icon " + name);
                // A new icon is decoded from the stored bytes on every call; null comes back when
                // the name is absent.
                return  new   ImageIcon(hotI.bytes);}          
            } 
       System.out.println("ImageStore does not contain " + name);    
       return null;
        }  
//************************************************************

    public NamedImage getNamedImage(String name) {
        int N = imageVector.size();
        for(int j = 0; j < N; j++){
            NamedImage hotI = (NamedImage)imageVector.elementAt(j);
            if(hotI.name.equals(name)){
                System.out.println("ImageStore produced NamedImage object for " + name);
                return hotI;}          
            } 
       System.out.println("ImageStore does not contain " + name);    
       return null;
        }                             
      //************************************************************

      public Vector getImageVector(){
        return imageVector;
        }
      
      /**
       * Replaces the whole collection. The lookups cast each element to NamedImage, so the Vector
       * must hold only those.
       */
      public void setImageVector(Vector v){
         imageVector = v;
         }
    
    static final int BUFFER = 2048;  
     
    }
