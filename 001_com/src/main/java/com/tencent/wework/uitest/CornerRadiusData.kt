/*
 * Four mutable corner radii that the rounded layouts turn into their clip path.
 */
package com.tencent.wework.uitest

data class CornerRadiusData(
        var topLeftRadius : Float ,
        var topRightRadius : Float ,
        var bottomLeftRadius : Float ,
        var bottomRightRadius : Float
)
