/*
 * Runs an external translation command through the Windows shell, waits for it to finish and
 * prints its exit code.
 */
package myapplet;

public class TestMoses4JavaFilesWR {

	public static void main(String[] args) {
		try {  
	    	Runtime r = Runtime.getRuntime();
	    	String s = "C:\\Moses4Java\\bin\\moses.exe -f  C:\\Moses4Java\\model\\config\\moses.ini --input-file C:\\Moses4Java\\test.txt > C:\\Moses4Java\\test.oud.txt 2> C:\\Moses4Java\\test.log";
			// cmd.exe /C is needed so that the shell performs the > and 2> redirections.
			String[] para = { "cmd.exe" , "/C" , s  } ;
			System.out.println(s);
			Process p  = r.exec  (para);
			int res = p.waitFor();
			System.out.println(res);
			System.out.println("Translation done ... " );
			
		}
		catch  (Exception e) {
			System.out.println("error===" + e.getMessage());
			e.printStackTrace();
		}

	}

}
