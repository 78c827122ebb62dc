/*
 * Draws a six-sided radar outline from the six per-game times stored in `MainData`. Each time is
 * clamped by `CheckTime` to a 15-unit window and mapped onto its own axis toward a shared centre.
 * Lines are then drawn between neighbouring points, closing back at RPS, in light green.
 */
package com.galridex.drbraintraining.scene;

import com.galridex.drbraintraining.Util;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

class screenDraw extends CCLayer{

	@Override
	public void draw(GL10 gl)
	{
		// Every Max−Min span is 15, matching `MAX`, so a clamped time moves its point along the
		// full length of its axis.
		float TimeRPS = CheckTime(MainData.RPSTime,25.0f,10.0f);
		float TimeCAL = CheckTime(MainData.CalculationTime,26.0f,11.0f);
		float TimeCOL = CheckTime(MainData.ColorMatchingTime,26.0f,11.0f);
		float TimeCLO = CheckTime(MainData.ClockTime,40.0f,25.0f);
		float TimeMEM = CheckTime(MainData.MemoryTime,31.0f,16.0f);
		float TimeREF = CheckTime(MainData.ReflexesTime,28.0f,13.0f);
		float MAX = 15.0f;
		float RPS_X = 240.0f;
		// Example for RPS: a time of 10 gives Y = 530, the outer tip; a time of 25 gives Y = 430.
		// Slower times pull the points inward, to about (240, 430–432) on every axis.
		float RPS_Y =530.0f-(TimeRPS-10.0f)*100.0f/MAX;
		// The diagonal axes move 85 in x and 52 in y over the window. Calculation at time 26 gives
		// x = 155 + 85 = 240 and y = 482 − 52 = 430.
		float CAL_X =155.0f+(TimeCAL-11.0f)*85.0f/MAX;
		float CAL_Y =482.0f-(TimeCAL-11.0f)*52.0f/MAX;	
		float COL_X =155.0f+(TimeCOL-11.0f)*85.0f/MAX;
		float COL_Y =380.0f+(TimeCOL-11.0f)*52.0f/MAX;	
		float CLO_X =325.0f-(TimeCLO-25.0f)*85.0f/MAX;
		float CLO_Y =482.0f-(TimeCLO-25.0f)*52.0f/MAX;	
		float MEM_X =325.0f-(TimeMEM-16.0f)*85.0f/MAX;
		float MEM_Y =380.0f+(TimeMEM-16.0f)*52.0f/MAX;	
		float REF_X =240.0f;
		float REF_Y =330.0f+(TimeREF-13.0f)*100.0f/MAX;
	
		CGPoint RPSPoint = Util.pos(RPS_X,RPS_Y);
		CGPoint CalculationPoint = Util.pos(CAL_X,CAL_Y);	
		CGPoint ColorPoint = Util.pos(COL_X,COL_Y);	
		CGPoint ClockPoint = Util.pos(CLO_X,CLO_Y);	
		CGPoint MemoryPoint = Util.pos(MEM_X,MEM_Y);	
		CGPoint ReflexesPoint = Util.pos(REF_X,REF_Y);	
		
		gl.glLineWidth( 2 );
		gl.glColor4f(0.8f, 1.0f, 0.5f, 1.0f);
		
		// Draw order RPS, Calculation, Color, Reflexes, Memory, Clock, and back to RPS keeps
		// neighbouring vertices adjacent, so the outline does not cross itself.
		CCDrawingPrimitives.ccDrawLine(gl, RPSPoint, CalculationPoint);
		CCDrawingPrimitives.ccDrawLine(gl, CalculationPoint, ColorPoint);
		CCDrawingPrimitives.ccDrawLine(gl, ColorPoint, ReflexesPoint);
		CCDrawingPrimitives.ccDrawLine(gl, ReflexesPoint, MemoryPoint);
		CCDrawingPrimitives.ccDrawLine(gl, MemoryPoint, ClockPoint);
		CCDrawingPrimitives.ccDrawLine(gl, ClockPoint, RPSPoint);
		
	}
	
	/**
	 * Clamps `Time` to [Min, Max]. For example, `CheckTime(30, 25, 10)` returns 25 and
	 * `CheckTime(4, 25, 10)` returns 10.
	 */
	public float CheckTime(float Time ,float Max ,float Min)
	{
		if(Time>Max) Time = Max;
		else if(Time<Min) Time = Min;
	
		return Time;
	}
}
