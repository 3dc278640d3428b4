/*
 * Declares an empty public class with no fields or methods.
 */
package wsg.game.pp;

public class HiScoresView 
{
}
