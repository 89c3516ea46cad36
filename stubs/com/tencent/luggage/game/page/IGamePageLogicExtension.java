// Stand-in for the mini-program runtime's marker extension of game pages.
package com.tencent.luggage.game.page;

public interface IGamePageLogicExtension {
}
