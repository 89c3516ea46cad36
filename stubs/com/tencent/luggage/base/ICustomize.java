// Stand-in for the mini-program runtime's marker of replaceable parts (customizations).
package com.tencent.luggage.base;

public interface ICustomize {
}
