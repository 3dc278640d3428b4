/*
 * Builds short random melodies of two to four notes and returns three whose note strings differ.
 * generateMelodies stores the difficulty in the level field and then calls generate repeatedly.
 * For each melody, generate picks a rhythm pattern, walks the pitches from a random start in steps
 * kept within 0 to 7, and pairs each pitch with a duration type from the pattern. Each Melody
 * carries a string of its digits, which generateMelodies compares to reject repeats.
 */
package wsg.game.pp;

import android.util.Log;

import java.util.LinkedList;
import java.util.Random;

public class Generator{
	
	public static final int REPEAT 		= 0;
	public static final int STEP_UP 	= 1;
	public static final int STEP_DOWN 	= 2;
	public static final int SKIP_UP 	= 3;
	public static final int SKIP_DOWN 	= 4;
	public static final int LEAP_UP 	= 5;
	public static final int LEAP_DOWN 	= 6;
	public static final int JUMP_UP 	= 7;
	public static final int JUMP_DOWN 	= 8;
	

	/**
	 * Duration type per note position. pattern_QQQQ is never filled, so its four entries keep
	 * Java's default of 0.
	 */
	static int [] pattern_HH  		= new int[2];
	static int [] pattern_QQH 		= new int[3];
	static int [] pattern_HQQ 		= new int[3];
	static int [] pattern_QQQQ		= new int[4];	
	
	static {
		pattern_HH  [0] = 1;
		pattern_HH	[1] = 1;
		pattern_QQH	[0] = 0;
		pattern_QQH	[1] = 0;
		pattern_QQH	[2] = 1;
		pattern_HQQ	[0] = 1;
		pattern_HQQ	[1] = 0;
		pattern_HQQ	[2] = 0;
	}
	
	 /**
	  * The level caps the rhythm draw, so EASY reaches only R_HH, AVE reaches the first three and
	  * HARD reaches all four.
	  */
	 static int 
	 R_HH  		= 0,
	 R_QQH 		= 1,
	 R_HQQ 		= 2,
	 R_QQQQ 	= 3;
	 
	 static int
	 EASY 			= 0,
	 AVE 			= 1,
	 HARD			= 2;
	 
	 /**
	  * Read by generate, so it must be set before generate runs; generateMelodies sets it first.
	  */
	 int level=EASY;
	
	public LinkedList <Melody>  generateMelodies(int level){
		this.level = level;
		LinkedList <Melody> choices = new LinkedList <Melody> ();
		Melody dummy;
		
		choices.add(generate());								//add first sequence to the choices;
		boolean rejectMelody=true;
		
		// Slot 0 must differ from the first melody and slot 1 from both earlier ones, so the three
		// strings are pairwise distinct.
		for (int x =0;x<2;x++){									//generate 2 extra melodies - [0] and [1] are added
			dummy = null;
			while (rejectMelody == true){
				dummy = generate();
				if (x==0){
					String dmyStr = dummy.getMelody();
					String prevStr = choices.get(0).getMelody();
					if (dmyStr.equals(prevStr)){
						rejectMelody = true;
						System.out.println("umulit. reject!");
					}
					else
						rejectMelody = false;
				}
				if (x==1){
					String dmyStr = dummy.getMelody();
					String prevStr0 = choices.get(0).getMelody();
					String prevStr1 = choices.get(1).getMelody();
					if ((dmyStr.equals(prevStr0)) || (dmyStr.equals(prevStr1))){
						rejectMelody=true;
						System.out.println("umulit. reject!");
					}
					else rejectMelody=false;
				}
			}
			choices.add(dummy);							// add the finished wala nang ulit na melody
			// Reset so the while loop runs for the next slot. Without it the loop would be skipped
			// and the null set at the loop top would be added.
			rejectMelody=true;
		}
		
		return choices;
	}
		
	 
	
	private Melody generate(){
		Random r = new Random();
		
		Melody seq = new Melody ();
		
		int rhythm=0;
		// nextInt(1) always returns 0, so EASY always yields R_HH. A level outside 0 to 2 also
		// leaves rhythm at 0.
		if (level==EASY) 	rhythm = r.nextInt(1);
		if (level==AVE)		rhythm = r.nextInt(3);
		if (level==HARD)	rhythm = r.nextInt(4);
		
		int howMany = 0;
		
		if (rhythm == R_HH) 
			howMany = 2;
		
		if ((rhythm == R_QQH) || (rhythm == R_HQQ)) 
			howMany = 3;
		
		if (rhythm == R_QQQQ) 
			howMany = 4;
		
		// Only the first howMany entries are filled and read.
		int [] generated = new int [4];				//maximum of 4 notes per measure
					
		boolean reject=true;
		
		switch (howMany){
		case 2:
			generated[0] = r.nextInt(8);	//generate first note	
			for (int i=1; i<2; i++){
				reject=true;
				// Applies a random step to the previous pitch and redraws until the result is
				// within 0 to 7. For example, 7 with STEP_UP gives 8, which is rejected. Here
				// nextInt(3) allows only REPEAT and single steps.
				while (reject){
					int nextStep = r.nextInt(3);
					switch (nextStep) {
					case REPEAT:
						generated[i] = generated[i-1] + REPEAT;
						break;
					case STEP_UP:
						generated[i] = generated[i-1] + 1;
						break;
					case STEP_DOWN:
						generated[i] = generated[i-1] - 1;
						break;
					}
					if (generated[i]>=0 && generated[i]<=7)
						reject=false;
				}
			}
			break;
			
		case 3:
			generated[0] = r.nextInt(8);	//generate first note
			
			for (int i=1; i<3; i++){
				reject=true;
				while (reject){
					// nextInt(5) adds skips of 2.
					int nextStep = r.nextInt(5);
					switch (nextStep) {
					case REPEAT:
						generated[i] = generated[i-1] + REPEAT;
						break;
					case STEP_UP:
						generated[i] = generated[i-1] + 1;
						break;
					case STEP_DOWN:
						generated[i] = generated[i-1] - 1;
						break;
					case SKIP_UP:
						generated[i] = generated[i-1] + 2;
						break;
					case SKIP_DOWN:
						generated[i] = generated[i-1] - 2;
						break;
					}
					if (generated[i]>=0 && generated[i]<=7)
						reject=false;
				}
			}
			break;
			
		case 4:
			generated[0] = r.nextInt(8);	//generate first note	
			
			for (int i=1; i<4; i++){
				reject=true;
				while (reject){
					// nextInt(9) allows every interval constant, up to jumps of 4.
					int nextStep = r.nextInt(9);
					switch (nextStep) {
					case REPEAT:
						generated[i] = generated[i-1] + REPEAT;
						break;
					case STEP_UP:
						generated[i] = generated[i-1] + 1;
						break;
					case STEP_DOWN:
						generated[i] = generated[i-1] - 1;
						break;
					case SKIP_UP:
						generated[i] = generated[i-1] + 2;
						break;
					case SKIP_DOWN:
						generated[i] = generated[i-1] - 2;
						break;
					case LEAP_UP:
						generated[i] = generated[i-1] + 3;
						break;
					case LEAP_DOWN:
						generated[i] = generated[i-1] - 3;
						break;
					case JUMP_UP:
						generated[i] = generated[i-1] + 4;
						break;
					case JUMP_DOWN:
						generated[i] = generated[i-1] - 4;
						break;
					}
					if (generated[i]>=0 && generated[i]<=7)
						reject=false;
				}
			}
			break;
		}
		
		String sequence = "";			//a String to convert into Sequence String type
		
		for (int x=0; x<howMany; x++){
			Note n;
			int type = 0;
			
			if (rhythm == R_HH) 		type = pattern_HH[x];
			if (rhythm == R_QQH) 		type = pattern_QQH[x];
			if (rhythm == R_HQQ) 		type = pattern_HQQ[x];
			if (rhythm == R_QQQQ)		type = pattern_QQQQ[x];
			
			n = new Note(generated[x], type);
			// Each note adds exactly two digits because the pitch is 0 to 7 and the type is 0 or
			// 1, so equal strings mean equal notes. Pitches 3 then 4 under R_HH give "3141".
			sequence += "" + generated[x] + type;		// convert sequence to String (for comparison)
			seq.addLast(n);
		}
		seq.setMelody(sequence);
		
		for (int x=0; x<seq.size(); x++)
			System.out.println(seq.get(x).getPitch()+" "+seq.get(x).getDuration());
		
		Log.i("DEVAJ", ":"+seq.getMelody()+":");
		
		return seq;
	}

}
