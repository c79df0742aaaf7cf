import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

// IOTools is a utility class to facilitate input/output in cases where
// the file to be acted upon is specified by a String that gets filled
// in at runtime.
//
// An IOTools object is created with a file name and then made to open the
// file with either input or output semantics.  When reading a file,
// the method getStatusCode() may be used to determine if an error
// or other status was encountered.
//
// Usage: executing a sequence of related I/O on a single file:
//			IOTools io = new IOTools(fileName);
//			boolean openStatus = io.open(IOTools.INPUT)
//		Optional:	if openStatus is false, get io.getStatusCode()
//		repeat:		String line = io.read()
//		Optional:	after read, get io.getStatusCode()
//					use line, compute results
//		until getStatusCode != IOTools.NORMAL
//		finally:	boolean closeStatus = io.close()
//

public class IOTools {

	public static final int INPUT = 0x01;
	public static final int OUTPUT = 0x02;
	
	public static final int NORMAL = 0x00;
	public static final int END_OF_FILE = 0x01;
	public static final int FILE_NOT_FOUND = 0x02;
	public static final int IO_ERROR = 0x03;
	public static final int ALREADY_OPEN = 0x04;
	public static final int INVALID_REQUEST = 0x05;
	
	String		myFileName;
	int			myDirection = 0;
	int			statusCode = NORMAL;
	
	FileReader	fr = null;
	BufferedReader br = null;
	PrintStream ps = null;
    
    public IOTools(String fileName)
    {
    	myFileName = fileName;
    }

	public int getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * Fails with ALREADY_OPEN while either direction is open. After a failed open, the direction
	 * stays 0, so open may be retried.
	 */
	public boolean open(int direction)
	{
		boolean	bSuccess = true; 
		
		if(myDirection        == INPUT ||
		   myDirection		  == OUTPUT) {
			statusCode = ALREADY_OPEN;
			return false;
		}
		
		if(direction == INPUT) {
			try {
				fr = new FileReader(myFileName);
				br = new BufferedReader(fr);
				myDirection = INPUT;
				statusCode = NORMAL;
				return true;
			} catch(FileNotFoundException e) {
				statusCode = FILE_NOT_FOUND;
				fr = null;
				br = null;
				return false;
			}		
		} else if(direction == OUTPUT) {
			try {
				// Opening for output replaces any existing file of that name.
				ps = new PrintStream(new FileOutputStream(myFileName));
			} catch(Exception e) { bSuccess = false; }
			
			if(ps == null) bSuccess = false;
			// PrintStream hides its errors, so checkError is the only way to see a failure here.
			if(ps != null && ps.checkError()) bSuccess = false;
			if(bSuccess) {
				myDirection = OUTPUT;
				statusCode = NORMAL;
				return true;
			} else {
				myDirection = 0;
				statusCode = IO_ERROR;
				ps = null;
				return false;
			}
		} else {
			statusCode = INVALID_REQUEST;
			return false;
		}
	}
	
	/**
	 * A null return means END_OF_FILE or IO_ERROR; getStatusCode tells them apart. It also returns
	 * null with INVALID_REQUEST when the file is not open for input.
	 */
	public String read()
	{
		if(myDirection != INPUT) {
			statusCode = INVALID_REQUEST;
			return null;
		}
		String line = null;
		try {
			line = br.readLine();
			if(line == null) statusCode = END_OF_FILE;
			else statusCode = NORMAL;
			return line;
		} catch(IOException e) {
			statusCode = IO_ERROR;
			return null;
		}
	}
	
	public boolean write(String outputLine)
	{
		if(myDirection != OUTPUT) {
			statusCode = INVALID_REQUEST;
			return false;
		}
		
		// println does not throw, so failure is detected only through checkError.
		ps.println(outputLine);
		if(ps.checkError()) {
			statusCode = IO_ERROR;
			return false;
		} else statusCode = NORMAL;
		return true;
	}
			
	/**
	 * Returns false without changing statusCode when nothing is open. After closing, the object
	 * can be opened again.
	 */
	public boolean close()
	{
		boolean	result = true;
		if(myDirection == INPUT) {
			// Closing the FileReader releases the file that the BufferedReader wraps.
			try { fr.close(); } catch(IOException e) { result = false; }
			fr = null;
			br = null;
			myDirection = 0;
			return result;
		}
		if(myDirection == OUTPUT) {
			ps.close();
			statusCode = NORMAL;
			ps = null;
			myDirection = 0;
			return true;   			
		}
		return false;
	}
	/**
	 * Returns true on success and false on any IOException. The file keeps its name in the
	 * destination folder.
	 */
	public static boolean fileCopier(String sourceFolder, String sourceFileName, String destinationFolder)
	{
		String fileSeparator = System.getProperty("file.separator");
		System.out.println("fileCopier: " + sourceFolder + " :: " + sourceFileName + " --> " + destinationFolder);
		String source = sourceFolder + fileSeparator + sourceFileName;
		String destination = destinationFolder + fileSeparator + sourceFileName;
		
		// Section to prevent same-folder copy from overwriting, actually potentially destroying, source
		if(sourceFolder.equalsIgnoreCase(destinationFolder)) destination += ".copy";
		
		int bSize = 4096;
		byte[] myBuffer = new byte[bSize];
		int N = 0;
		
		try (FileInputStream inStream = new FileInputStream(source);
		     FileOutputStream outStream = new FileOutputStream(destination)) {
		
			// A read may return less than the buffer before the end; only -1 ends the copy.
			do {
				N = inStream.read(myBuffer);
				if(N > 0) outStream.write(myBuffer, 0, N);
			} while (N != -1);
			
			return true;
		
		} catch(IOException e) { return false; }
		
	}
}
