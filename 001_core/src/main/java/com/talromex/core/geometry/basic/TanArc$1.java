package com.talromex.core.geometry.basic;

// Empty compiler-generated access class of TanArc
class TanArc$1
{
}
