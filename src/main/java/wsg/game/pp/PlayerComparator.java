package wsg.game.pp;

import java.util.Comparator;

/**
* This class compares two players by their score
*/
class PlayerComparator implements Comparator<Player>{

	/**
	* Compares two players and determines which score is higher than the other
	*/
    public int compare(Player one, Player two){
            // Sorts in ascending order of score. Equal scores give 0, and if no comparison holds,
            // ret stays 0.
            int ret=0;
            if(one.getScore() > (two.getScore()))
                    ret = 1;
            else if(one.getScore() < (two.getScore()))
                    ret = -1;
            else if(one.getScore() == (two.getScore()))
                    ret=0;
            
            return ret;  
    } 
    
    public boolean equals(Player obj) {
			return true;
	}
}
