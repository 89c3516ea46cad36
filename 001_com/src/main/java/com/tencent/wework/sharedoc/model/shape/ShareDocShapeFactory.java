/*
 * Turns a decoded shape operation into a shape object. Positions arrive as fixed-point x,y integer
 * pairs; the first pair starts the shape and each later pair extends it.
 */
package com.tencent.wework.sharedoc.model.shape;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public class ShareDocShapeFactory 
{
    public static final int POSITION_PRECISION_FLOAT_TO_INT = 10000;
    /**
     * Converts wire integers to floats, e.g. 5000 becomes 0.5.
     */
    public static final float POSITION_PRECISION_INT_TO_FLOAT = 1.0F/POSITION_PRECISION_FLOAT_TO_INT;

    public static IShareDocShape build(int type)
    {
        // Returns a new Arrow whatever the type value is.
        return new Arrow();
    }

    public static IShareDocShape build(int opuuid, int pageIndex, ProtocolContacts.ShareDocOperation_Shape opShape)
    {
       try {
           // Needs at least one whole x,y pair; an odd count is rejected.
           if(opShape.positions.length < 2 || (opShape.positions.length % 2) != 0)
           {
               return null;
           }
       
           IShareDocShape obj = ShareDocShapeFactory.build(opShape.shape);
       
           obj.setPage(pageIndex);
           obj.setColor(IShareDocShape.DEFUALT_PAINT_COLOR);
       
           if(0 != opShape.complete)
           {
               obj.setRemoteDrawComplete();
           }
       
           obj.moveTo(POSITION_PRECISION_INT_TO_FLOAT * opShape.positions[0], POSITION_PRECISION_INT_TO_FLOAT * opShape.positions[1]);
       
           for(int i = 2, len = opShape.positions.length; i < len; i += 2)
           {
               obj.concat(POSITION_PRECISION_INT_TO_FLOAT * opShape.positions[i + 0], POSITION_PRECISION_INT_TO_FLOAT * opShape.positions[i + 1]);
           }
       
           obj.opuuid = opuuid;

           return obj;

       } catch (Exception e) {
           // Any exception thrown while building, such as one from null fields, yields null
           // instead of propagating.
           return null;
       }
    }
}
